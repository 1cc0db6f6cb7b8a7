package com.norsabex.flightsdk
