package com.example.ijkplayer_x86_64;

public final class R
{
    private R() {}

    public static final class string
    {
        private string() {}

        @SuppressWarnings("unused")
        public static final int app_name = 0x7f1000bf;
    }
}
