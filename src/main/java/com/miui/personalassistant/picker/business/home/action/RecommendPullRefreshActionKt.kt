package com.miui.personalassistant.picker.business.home.action
