/*
 * A 404 exception that capitalizes the item name, so "user" produces the message "User not found".
 */
package com.talrevan.common.exception.httpresponse.notfound

import com.talrevan.common.exception.httpresponse.ResponseException
import org.springframework.http.HttpStatus

class NotFoundException(itemName: String) : ResponseException(HttpStatus.NOT_FOUND.value(), "${itemName.capitalize()} not found")
