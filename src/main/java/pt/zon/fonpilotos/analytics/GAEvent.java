/*
 * Supplies the category, action and label strings for analytics events as three enums. Each
 * constant carries a text that its getter returns.
 */
package pt.zon.fonpilotos.analytics;

/**
 * Holds all the necessary tracking actions, labels and categories.
 */

public class GAEvent {

    public enum Action {
        PRESS("Press"),                           //press events
        AUTOMATIC("automatic")                    //receive events
        ;

        private String action;

        Action(String actionText) {
            action = actionText;
        }

        /**
         * Changes the text on the shared enum constant, so every later getActionString on it,
         * anywhere in the process, returns the new value.
         */
        public void setActionString(String s) {
            this.action = s;
        }

        public String getActionString() {
            return action;
        }
    }


    public enum Category {
        FORCE_CONNECT("force_connect")                      //force connection
        ;

        private String category;

        Category(String categoryText) {
            category = categoryText;
        }

        public void setCategoryString(String s) {
            this.category = s;
        }

        public String getCategoryString() {
            return category;
        }
    }


    /**
     * A Label is sent as the event's label together with a Category and an Action.
     */
    public enum Label {
        PRESS_FORCE_CONNECT("press_force_connect"),
        PRESS_FORCE_CONNECT_CLICK("press_force_connect_click"),
        RECEIVER_CONNECT("receiver_connect")



        ;


        private String label;

        Label(String labelText) {
            label = labelText;
        }

        /**
         * Like the other setters, this replaces the text on the constant itself, not for a single
         * event.
         */
        public void setLabelString(String s) {
            this.label = s;
        }

        public String getLabelString() {
            return label;
        }
    }


}
