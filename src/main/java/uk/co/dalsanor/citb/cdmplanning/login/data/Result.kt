package uk.co.dalsanor.citb.cdmplanning.login.data

/**
 * A generic class that holds a result success w/ data or an error exception.
 */
sealed class Result<out T : Any> {

    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val throwable: Throwable) : Result<Nothing>()

    /**
     * The when covers every subclass, so adding one stops this from compiling until it is handled.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=${this.data}]"
            is Error -> "Error[exception=${this.throwable}]"
        }
    }
}
