package com.dralalia.xldutils.bean;

/**
 * The server's answer: {@code result_code} 0 for success, else an error code, with a message
 * and the data.
 */
public class ResultData<T> {

    private int result_code;
    private String message;
    private T data;

    public int getResult_code() {
        return result_code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
