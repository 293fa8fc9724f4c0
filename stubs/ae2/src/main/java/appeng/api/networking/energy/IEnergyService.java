// Stand-in for AE2's IEnergyService: a grid's power.
package appeng.api.networking.energy;

public interface IEnergyService extends IEnergySource {
	boolean isNetworkPowered();
}
