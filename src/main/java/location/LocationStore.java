package location;

/** Last location the host app gave the own ad SDK. */
public class LocationStore {
    public static volatile String latlon;
    public static volatile String country;

    public static void setLocation(String latlon, String country) {
        LocationStore.latlon = latlon;
        LocationStore.country = country;
    }
}
