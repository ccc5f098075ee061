/*
 * Adds nothing, so the service behaves exactly as BaseMusicService.
 */
package com.belsatra.yesuzhijia.service;

import com.example.threelibrary.service.BaseMusicService;

public class MusicService extends BaseMusicService {
}
