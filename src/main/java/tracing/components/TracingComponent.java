package tracing.components;

import android.os.Trace;

import d.d.d.l.o;
import d.d.d.l.p;
import d.d.d.l.q;

/** Wraps components in Traces */
public final class TracingComponent implements q {
  public final String traceName;
  public final o component;

  public TracingComponent(String traceName, o component) {
    this.traceName = traceName;
    this.component = component;
  }

  @Override
  public final Object a(p container) {
    String name = traceName;
    o wrapped = component;
    try {
      Trace.beginSection(name);
      // The section is ended in finally, so it closes even when the wrapped call throws; begin and
      // end must pair on the same thread.
      return wrapped.f.a(container);
    } finally {
      Trace.endSection();
    }
  }
}
