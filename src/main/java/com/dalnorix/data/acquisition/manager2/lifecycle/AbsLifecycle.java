/*
 * An abstract base for lifecycle hooks that adds nothing to ILifecycle itself.
 */
package com.dalnorix.data.acquisition.manager2.lifecycle;

public abstract class AbsLifecycle implements ILifecycle {
}
