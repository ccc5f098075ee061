package com.example.threelibrary.model;

public class XimaMp3 {
}
