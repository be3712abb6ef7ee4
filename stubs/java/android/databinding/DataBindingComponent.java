/*
 * Stand-in for the data-binding runtime (com.android.databinding:library, not served on Maven
 * Central): the component handed to bindings; the app declares no binding adapters, so it is empty.
 */
package android.databinding;

public interface DataBindingComponent {
}
