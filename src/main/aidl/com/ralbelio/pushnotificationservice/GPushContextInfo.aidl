package com.ralbelio.pushnotificationservice;

parcelable GPushContextInfo;
