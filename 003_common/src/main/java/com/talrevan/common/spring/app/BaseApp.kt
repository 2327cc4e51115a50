/*
 * Supplies a base Spring configuration class whose productApi bean builds a Swagger 2 Docket
 * covering any path, but only handler methods annotated with @ApiOperation. The Docket gets fixed
 * API info and two API-key schemes passed as headers. A single security context attaches both
 * keys, with one global scope, to every operation. Schemes and references are joined by the
 * display names in the two constants, so changing one side alone breaks the link. Parameters
 * marked @RequestAttribute are left out of the generated documentation.
 */
package com.talrevan.common.spring.app

import com.talrevan.common.ApplicationConstants

import io.swagger.annotations.ApiOperation

import javax.sql.DataSource

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.annotation.Bean
import org.springframework.web.bind.annotation.RequestAttribute

import springfox.documentation.builders.PathSelectors
import springfox.documentation.builders.RequestHandlerSelectors
import springfox.documentation.service.ApiInfo
import springfox.documentation.service.ApiKey
import springfox.documentation.service.AuthorizationScope
import springfox.documentation.service.SecurityReference
import springfox.documentation.service.SecurityScheme
import springfox.documentation.service.VendorExtension
import springfox.documentation.spi.DocumentationType
import springfox.documentation.spi.service.contexts.SecurityContext
import springfox.documentation.spring.web.plugins.Docket

/**
 * Display names shared by the ApiKey schemes and the SecurityReferences; springfox matches a
 * reference to its scheme by this name, not by the header that is sent.
 */
const val AUTHORIZATION_HEADER_NAME = "User Authorization Token"
const val ORGANIZATION_ID_HEADER_NAME = "Organization Id"

open class BaseApp {
    protected val logger: Logger = LogManager.getLogger("app.log")

    @Autowired(required = false)
    private lateinit var dataSource: DataSource

    @Bean
    open fun productApi(): Docket? {
        return Docket(DocumentationType.SWAGGER_2)
            .select()
            .paths(PathSelectors.any())
            .apis(RequestHandlerSelectors.withMethodAnnotation(ApiOperation::class.java))
            .build()
            .apiInfo(
                ApiInfo(
                    "Junction Server API",  // apiInfo title
                    "Collection of calls to manage Examplelab's Junction Server",  // apiInfo description
                    "1.0.0",  // apiInfo version
                    "Available for registered customer",  // apiInfo termOfService
                    null,
                    "API License",  // apiInfo license
                    "http://examplelab.example",  // apiInfo licenseUrl
                    emptyList<VendorExtension<*>>()
                )
            )
            .pathMapping("/")
            .securitySchemes(getSecuritySchemas())
            .securityContexts(getSecurityContext())
            .ignoredParameterTypes(RequestAttribute::class.java)
    }

    /**
     * Each ApiKey takes a display name, the real header name from ApplicationConstants, and where
     * the value is passed, here an HTTP header.
     */
    private fun getSecuritySchemas(): List<SecurityScheme> {
        val apiKey =
            ApiKey(AUTHORIZATION_HEADER_NAME, ApplicationConstants.AUTHORIZATION, "header")
        val orgId = ApiKey(ORGANIZATION_ID_HEADER_NAME, ApplicationConstants.ORGANIZATION_ID, "header")
        return listOf(apiKey, orgId)
    }

    private fun getSecurityContext(): List<SecurityContext> {
        return listOf<SecurityContext>(
            SecurityContext.builder()
                .securityReferences(defaultAuth())
                .operationSelector { PathSelectors.any().test(it.requestMappingPattern()) }
                .build()
        )
    }

    /**
     * Open so subclasses can change the references; both entries share the same one-element global
     * scope array.
     */
    open fun defaultAuth(): List<SecurityReference> {
        val authorizationScope = AuthorizationScope("global", "accessEverything")
        val authorizationScopes: Array<AuthorizationScope> = arrayOf(authorizationScope)
        return listOf(
            SecurityReference(AUTHORIZATION_HEADER_NAME, authorizationScopes),
            SecurityReference(ORGANIZATION_ID_HEADER_NAME, authorizationScopes)
        )
    }
}
