package androidx.databinding;

/**
 * The data-binding compiler generates this interface for the app. The layouts use no binding
 * adapters of their own, so it declares none.
 */
public interface DataBindingComponent {
}
