package com.zenrolio.foundation.advertising.provider.content;

/**
 * What a network tells of an ad it shows.
 */
public class AdInfo {
}
