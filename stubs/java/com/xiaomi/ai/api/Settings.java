package com.xiaomi.ai.api;

/**
 * Stand-in of the speech SDK (the maker's speech service, not served): the client description
 * handed to Engine.create.
 */
public class Settings {
    public static class ClientInfo {
    }
}
