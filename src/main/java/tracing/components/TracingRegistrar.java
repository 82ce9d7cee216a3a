package tracing.components;

import com.google.firebase.components.ComponentRegistrar;

import d.d.d.l.o;
import d.d.d.l.r;

import java.util.ArrayList;
import java.util.List;

public class TracingRegistrar implements r {
  @Override
  public List<o<?>> a(ComponentRegistrar registrar) {
    // The result has one entry per registered component, in the same order. A component whose a is
    // null is passed through as the same object.
    List<o<?>> result = new ArrayList<>();
    for (o<?> component : registrar.getComponents()) {
      o<?> updatedComponent;
      String name = component.a;
      if (name != null) {
        // Only named components get wrapped in a trace section
        updatedComponent = new o(name, component.b, component.c, component.d, component.e, new TracingComponent(name, component), component.g);
      } else {
        updatedComponent = component;
      }
      result.add(updatedComponent);
    }
    return result;
  }
  
}
