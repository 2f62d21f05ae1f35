package com.rendador.makemenotify.Utils;

public class ApiConstant {

    // The backend's base; a run or test points it elsewhere with -Dmakemenotify.api.url=<base>
    public static final String URL = System.getProperty("makemenotify.api.url", "https://app-server.example/backend/");
}
