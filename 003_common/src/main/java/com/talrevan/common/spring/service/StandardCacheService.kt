/*
 * Creates or returns named Ehcache caches that map String keys to any value. The caches live on
 * the heap only and have a time to live and a time to idle, both in seconds. One cache manager is
 * built and started when the service is created, and every cache shares it.
 */
package com.talrevan.common.spring.service

import java.time.Duration
import java.time.temporal.ChronoUnit
import java.util.function.Supplier

import org.ehcache.Cache
import org.ehcache.CacheManager
import org.ehcache.config.builders.CacheConfigurationBuilder
import org.ehcache.config.builders.CacheManagerBuilder
import org.ehcache.config.builders.ExpiryPolicyBuilder
import org.ehcache.config.builders.ResourcePoolsBuilder
import org.ehcache.core.spi.store.Store
import org.springframework.stereotype.Service

/**
 * Heap capacity of each cache, counted in entries.
 */
private const val MAX_HEAP = 10000L

@Service
class StandardCacheService {

    private val cacheManager: CacheManager = CacheManagerBuilder.newCacheManagerBuilder()
        .build(true)!!

    /**
     * A cache already created under the alias is returned as it is, so a later call with other
     * times keeps the first call's expiry.
     */
    fun initialize(alias: String, ttl: Long, tti: Long): Cache<String, Any> =
        cacheManager.getCache(alias, String::class.java, Any::class.java)
            ?: run {
                val cacheBuilder = CacheConfigurationBuilder.newCacheConfigurationBuilder(
                    String::class.java,
                    Any::class.java,
                    ResourcePoolsBuilder.heap(MAX_HEAP)
                ).withExpiry(ExpiryPolicyBuilder.expiry().create(Duration.of(minOf(ttl, tti), ChronoUnit.SECONDS))
                    .update(Duration.of(minOf(ttl, tti), ChronoUnit.SECONDS))
                    // An entry holds one expiry, so a read sets the idle time, cut to what is left of the time to live
                    .access { _: String, holder: Supplier<out Any> -> minOf(Duration.of(tti, ChronoUnit.SECONDS),
                        Duration.ofMillis((holder as Store.ValueHolder<*>).creationTime() + ttl * 1000 - System.currentTimeMillis())) }
                    .build())
                    .build()
                cacheManager.createCache(alias, cacheBuilder)
                cacheManager.getCache(alias, String::class.java, Any::class.java)
            }
}
