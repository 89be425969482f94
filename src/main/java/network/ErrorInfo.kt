package network

/** Why an attempt failed: the server's code, when it gave one, and a text. */
data class ErrorInfo(
    val errorCode: Int? = null,
    val errorMsg: String = "",
)
