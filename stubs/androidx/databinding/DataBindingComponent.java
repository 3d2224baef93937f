package androidx.databinding;

/**
 * Stands in for the interface the data-binding annotation processor (part of the Android Gradle plugin, not
 * available here) generates; ViewDataBinding names it. Empty, as generated for an app without instance
 * @BindingAdapters.
 */
public interface DataBindingComponent {
}
