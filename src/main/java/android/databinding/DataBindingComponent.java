package android.databinding;

/**
 * The binding component interface that the data binding compiler generates; the app declares no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
