package app.garmelor;

/**
 * Ids of the bindable properties and binding variables, as the data binding compiler generates them.
 */
public class BR {
    public static final int _all = 0;
    public static final int sessionTime = 1;
    public static final int state = 2;
}
