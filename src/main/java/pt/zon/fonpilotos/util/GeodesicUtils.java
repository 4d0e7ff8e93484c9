package pt.zon.fonpilotos.util;

import com.google.maps.android.geometry.Point;

/**
 * Spherical-earth geometry in degrees and metres. Points hold the latitude in x and the longitude
 * in y.
 */
public class GeodesicUtils {

    private static final double EARTH_RADIUS = 6371000; // metres

    /**
     * Great-circle distance in metres (haversine formula).
     */
    public static float distFrom(float lat1, float lng1, float lat2, float lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (EARTH_RADIUS * c);
    }

    /**
     * Midpoint of the great-circle path between two points.
     */
    public static Point midPoint(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double lambda1 = Math.toRadians(lon1);
        double dLon = Math.toRadians(lon2 - lon1);
        double bx = Math.cos(phi2) * Math.cos(dLon);
        double by = Math.cos(phi2) * Math.sin(dLon);
        double phi = Math.atan2(Math.sin(phi1) + Math.sin(phi2),
                Math.sqrt((Math.cos(phi1) + bx) * (Math.cos(phi1) + bx) + by * by));
        double lambda = lambda1 + Math.atan2(by, Math.cos(phi1) + bx);
        return new Point(Math.toDegrees(phi), Math.toDegrees(lambda));
    }

    /**
     * The point reached from (lat, lon) going distance metres along the initial bearing, in
     * degrees clockwise from north.
     */
    public static Point extrapolate(double lat, double lon, double bearing, float distance) {
        double delta = distance / EARTH_RADIUS;
        double theta = Math.toRadians(bearing);
        double phi1 = Math.toRadians(lat);
        double lambda1 = Math.toRadians(lon);
        double phi2 = Math.asin(Math.sin(phi1) * Math.cos(delta)
                + Math.cos(phi1) * Math.sin(delta) * Math.cos(theta));
        double lambda2 = lambda1 + Math.atan2(Math.sin(theta) * Math.sin(delta) * Math.cos(phi1),
                Math.cos(delta) - Math.sin(phi1) * Math.sin(phi2));
        return new Point(Math.toDegrees(phi2), Math.toDegrees(lambda2));
    }
}
