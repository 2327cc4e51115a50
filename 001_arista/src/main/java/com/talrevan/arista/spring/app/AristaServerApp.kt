/*
 * Boots the Arista server as a Spring Boot app built on BaseApp. JDBC DataSource
 * auto-configuration is switched off, and components are picked up from the Arista and common
 * service packages. Entities come from the junction model and common quantity packages, and
 * scheduled tasks are enabled.
 */
package com.talrevan.arista.spring.app

import com.talrevan.common.spring.app.BaseApp
import org.springframework.boot.SpringApplication
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.autoconfigure.domain.EntityScan
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration
import org.springframework.context.annotation.ComponentScan
import org.springframework.scheduling.annotation.EnableScheduling

/**
 * Spring app to run the Arista server
 */
@SpringBootApplication(exclude = [DataSourceAutoConfiguration::class])
@ComponentScan(basePackages = ["com.talrevan.arista.spring.service","com.talrevan.common.spring.service"])
@EntityScan("com.talrevan.junction.model","com.talrevan.common.quantity")
@EnableScheduling
class AristaServerApp : BaseApp()

/**
 * spring entry point.
 */
fun main(args: Array<String>) {
    /**
     * Command-line arguments are passed on unchanged, so Spring can read --key=value pairs as
     * property overrides.
     */
    SpringApplication.run(AristaServerApp::class.java, *args)
}
