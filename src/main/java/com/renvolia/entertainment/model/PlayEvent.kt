package com.renvolia.entertainment.model

/**
 * Tells the drama page that playback was asked for.
 */
class PlayEvent
