/*
 * Abstract Runnable in this package that declares no members of its own.
 */
package app.image.loader;

abstract class PendingLoad implements Runnable {
}
