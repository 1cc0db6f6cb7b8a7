package com.miui.personalassistant.picker.business.home.fab
