/*
 * Team results: a score entry for each user plus one overall percent.
 */
package com.elberex.myteam.data

class TeamResultsResponse(val users: List<UserScoreDto>, val percent: Float)
