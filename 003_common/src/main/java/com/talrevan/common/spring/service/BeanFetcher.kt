/*
 * Keeps the application context that Spring hands over at startup, so other code can look up beans
 * by class.
 */
package com.talrevan.common.spring.service

import org.springframework.beans.BeansException
import org.springframework.context.ApplicationContext
import org.springframework.context.ApplicationContextAware
import org.springframework.stereotype.Service

@Service
class BeanFetcher: ApplicationContextAware {
    private var context: ApplicationContext? = null

    @Throws(BeansException::class)
    override fun setApplicationContext(applicationContext: ApplicationContext?) {
        context = applicationContext
    }

    /**
     * Returns null while no context has been set.
     */
    fun <T> getBean(beanClass: Class<T>?): T? =
        context?.getBean(beanClass)
}
