/*
 * Unchecked exception that takes no arguments and always carries the message "client
 * disconnected".
 */
package dev.teltatro.scorza.server

class RequestAbandonedException : RuntimeException("client disconnected")
