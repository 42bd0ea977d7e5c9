package com.elberex.myteam.data

/**
 * The average-score report: the team's average percent per test and over all tests.
 */
class AveragePassingResponse(val materials: List<MaterialAveragePassingDto>?, val percent: Float)
