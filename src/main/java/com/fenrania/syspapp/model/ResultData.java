/*
 * Reply envelope with int Code, typed Result and Message; HttpUtils opens LoginActivity on Code
 * 401.
 */
package com.fenrania.syspapp.model;

public class ResultData<T> {
    public int Code;
    public T Result;
    public String Message;
}
