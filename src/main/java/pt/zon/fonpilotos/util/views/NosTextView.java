package pt.zon.fonpilotos.util.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import pt.zon.fonpilotos.R;

/**
 * ###### NosTextView ######
 * Custom implementation of TextView
 * This Class allows to set a certain font to the view via the XML declaration
 * Default font is Regular if no attribute was assigned
 *
 * When a font is set, it is always loaded with createFromAsset()
 */
public class NosTextView extends TextView {

    /**
     * Both faces are kept so that setTypeface(null, style) can fall back to them.
     */
    private Typeface myTypeface;
    private Typeface myTypefaceBold;

    public NosTextView(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
        init(attrs);
    }


    public NosTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }


    public NosTextView(Context context) {
        super(context);
        init(null);
    }


    private void init(AttributeSet attrs) {
        AssetManager am = getContext().getAssets();

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.NosTextView);
            // The typeface attribute; when it is absent, 3 maps to Regular.
            // The bold face is always Bold (1).
            int typefaceIndex = a.getInt(R.styleable.NosTextView_typeface, 3);
            int typefaceBoldIndex = 1;

            setFont(am, typefaceIndex, typefaceBoldIndex);
            // The TypedArray must not be read after recycle(), so the index is taken first.
            a.recycle();
        } else {
            setFont(am, 3, 1);
        }
    }

    /**
     * Both faces are loaded from assets on every call, including each setActive() and
     * setInactive().
     */
    private void setFont(AssetManager am, int typefaceIndex, int typefaceBoldIndex) {
        myTypeface = Typeface.createFromAsset(am, getFontMapping(typefaceIndex));
        myTypefaceBold = Typeface.createFromAsset(am, getFontMapping(typefaceBoldIndex));

        setTypeface(myTypeface);
    }

    /**
     * Returns the font asset file name for the given Typeface index
     */
    private String getFontMapping(int typefaceIndex) {
        String mapper;

        // Index 3 and any value not listed here map to Regular.
        switch (typefaceIndex) {
            case 0:
                mapper = "AzoSans-Black.otf";
                break;
            case 1:
                mapper = "AzoSans-Bold.otf";
                break;
            case 2:
                mapper = "AzoSans-Light.otf";
                break;
            case 4:
                mapper = "AzoSans-Medium.otf";
                break;
            default:
                mapper = "AzoSans-Regular.otf";
                break;
        }

        return mapper;
    }

    /**
     * The normal face becomes Bold, and the bold face stays Bold.
     */
    public void setActive() {
        AssetManager am = getContext().getAssets();
        setFont(am, 1, 1);
    }

    /**
     * Restores the default Regular and Bold pair.
     */
    public void setInactive() {
        AssetManager am = getContext().getAssets();
        setFont(am, 3, 1);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Only a null face is replaced, and only for BOLD or NORMAL; any other style keeps null.
        if (tf == null) {
            switch (style) {
                case Typeface.BOLD:
                    tf = myTypefaceBold;
                    break;
                case Typeface.NORMAL:
                    tf = myTypeface;
                    break;
            }
        }
        super.setTypeface(tf, style);
    }
}
