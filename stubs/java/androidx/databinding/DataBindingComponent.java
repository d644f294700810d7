// Replaces the androidx.databinding runtime's DataBindingComponent (the app defines no binding adapters of its own).
package androidx.databinding;

public interface DataBindingComponent {
}
