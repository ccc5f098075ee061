/*
 * Adds nothing, so the service behaves exactly as BasePreLoadX5Service.
 */
package com.belsatra.yesuzhijia.service;

import com.example.threelibrary.service.BasePreLoadX5Service;

public class PreLoadX5Service extends BasePreLoadX5Service {
}
