package backend;

/**
 * A refusal sent back as the plain error reply
 * {"jsonError":[{"_exceptionMessageCode":code,"_exceptionMessage":message,"_exceptionFieldName":message}]}.
 * With code "error" the client shows _exceptionFieldName, with any other code _exceptionMessage,
 * so both carry the message.
 */
final class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    ApiException(String message) {
        super(message);
    }
}
