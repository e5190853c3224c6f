package com.cyriria.wod.resources;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int gbase_file_paths = 2131820544;

        private xml() {
        }
    }
}
