package com.elberex.myteam.services.dtos.employees

import com.elberex.core.data.api.BaseElberexBean

/**
 * The manager's employees, in the order the server sent them.
 */
class EmployeesResponse : BaseElberexBean<List<EmployeesEmployeeDto>, Any>()
