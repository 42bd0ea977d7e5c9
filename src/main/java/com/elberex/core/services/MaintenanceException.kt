package com.elberex.core.services

/**
 * The server answered that it is under maintenance (code 1000).
 */
class MaintenanceException : Exception("Server maintenance")
