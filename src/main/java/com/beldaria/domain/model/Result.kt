/*
 * Carries an operation's outcome: data on success, or an optional message and cause.
 */
package com.beldaria.domain.model

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    /**
     * The type argument is Nothing, so one Error value fits a Result of any type.
     */
    data class Error(val message: String?, val exception: Throwable? = null) : Result<Nothing>()
}
