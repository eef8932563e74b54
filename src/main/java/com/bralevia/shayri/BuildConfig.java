package com.bralevia.shayri;

public final class BuildConfig {
}
