package tracing.components;

import com.google.firebase.components.ComponentRegistrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingRegistrar implements ComponentRegistrarProcessor {
  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
    // The result has one entry per registered component, in the same order. A component whose name
    // is null is passed through as the same object.
    List<Component<?>> result = new ArrayList<>();
    for (Component<?> component : registrar.getComponents()) {
      Component<?> updatedComponent;
      String name = component.getName();
      if (name != null) {
        // Only named components get wrapped in a trace section
        updatedComponent = component.withFactory(new TracingComponent(name, component));
      } else {
        updatedComponent = component;
      }
      result.add(updatedComponent);
    }
    return result;
  }
  
}
