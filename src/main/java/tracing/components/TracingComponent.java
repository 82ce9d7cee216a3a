/*
 * Component factory that runs a Firebase component's own factory inside an Android trace section
 * named traceName, so its creation shows up in system traces. TracingRegistrar builds one for each
 * named component.
 */
package tracing.components;

import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/** Wraps components in Traces */
public final class TracingComponent implements ComponentFactory {
  public final String traceName;
  public final Component component;

  public TracingComponent(String traceName, Component component) {
    this.traceName = traceName;
    this.component = component;
  }

  @Override
  public final Object create(ComponentContainer container) {
    String name = traceName;
    Component wrapped = component;
    try {
      Trace.beginSection(name);
      // The finally block ends the section even if the factory throws, keeping begin and end
      // paired on this thread.
      return wrapped.getFactory().create(container);
    } finally {
      Trace.endSection();
    }
  }
}
