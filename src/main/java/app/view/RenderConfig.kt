/*
 * Carries the items, options and logger used for rendering, with value equality that compares the
 * logger by identity. Each construction either increments a shared counter or briefly takes the
 * companion's lock, depending on Flags.Tracking.
 */
package app.view

import unnamed.Flags

public class RenderConfig(public val items: List<ErrorCallback> = emptyList(), public val options: b3.d_2? = null, public val logger: Function1<String, Unit>?) {
    init {
        if (Flags.Tracking.enabled) {
            c4.s_2.a.addAndGet(1)
        } else {
            // otherwise only passes through the shared lock
            synchronized(defaultsInstance) {}
        }
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RenderConfig) {
            return false
        } else {
              if (items != other.items) {
                  return false
              } else if (options != other.options) {
                  return false
              }
        }
        // Distinct but equivalent logger lambdas make two configs unequal; hashCode stays
        // consistent, since identical loggers hash alike.
        return logger === other.logger
    }

    public override fun hashCode(): Int {
        val result = items.hashCode() * 31
        return (result + (options?.hashCode() ?: 0)) * 31 + (logger?.hashCode() ?: 0)
    }

    public companion object Defaults {
        /**
         * Refers to the companion object itself, which serves as the lock in init.
         */
        public val defaultsInstance: Defaults = this
    }
}
