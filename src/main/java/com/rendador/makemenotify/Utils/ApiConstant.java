package com.rendador.makemenotify.Utils;

public class ApiConstant {

    public static final String URL = "http://app-server.example/backend/";
}
