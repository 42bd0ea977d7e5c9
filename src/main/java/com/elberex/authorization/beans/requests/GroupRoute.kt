/*
 * Wraps an ordered list of groups that forms one route through the group tree.
 */
package com.elberex.authorization.beans.requests

class GroupRoute(val route: List<GroupDto>)
