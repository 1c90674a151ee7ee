/* Stand-in for FMOD's native libraries (libfmod.so, libfmodstudio.so): MainActivity only loads them. */
