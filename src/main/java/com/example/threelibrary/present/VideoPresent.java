package com.example.threelibrary.present;

/** A post's video player; CircleFun keeps it only as a field. */
public class VideoPresent {
}
