package app.garmelor.update;

/**
 * Told the list position of the server that the user picked.
 */
public interface SpinnerItemCheckListener {
    void onCheckChange(int position);
}
