/*
 * Three states, declared in order: pending, running, finished.
 */
package cloner.infocus.phone.clone.utilities

enum class Status {
    PENDING, RUNNING, FINISHED
}
