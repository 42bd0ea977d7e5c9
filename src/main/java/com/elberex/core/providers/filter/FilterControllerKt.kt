package com.elberex.core.providers.filter
