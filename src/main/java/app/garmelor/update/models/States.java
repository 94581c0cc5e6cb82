package app.garmelor.update.models;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import app.garmelor.BR;

/**
 * Observable connection state shown on the main screen; the session time starts at "00:00:00".
 */
public class States extends BaseObservable {

    private String sessionTime = "00:00:00";

    @Bindable
    public String getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(String sessionTime) {
        this.sessionTime = sessionTime;
        notifyPropertyChanged(BR.sessionTime);
    }
}
