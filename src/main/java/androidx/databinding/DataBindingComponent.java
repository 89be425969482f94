package androidx.databinding;

/**
 * Written by the project in place of the interface the data-binding compiler generates for an
 * app. The app's binding adapters are all static, so it declares no getters.
 */
public interface DataBindingComponent {
}
