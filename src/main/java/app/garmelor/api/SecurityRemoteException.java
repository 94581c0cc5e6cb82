/*
 * A RemoteException subtype that adds no fields or behaviour, only its own type.
 */
package app.garmelor.api;

import android.os.RemoteException;

public class SecurityRemoteException extends RemoteException {
    private static final long serialVersionUID = 1L;
}
